/*
 * Keeps the tokens recognised in the current pass in tokens, and renew moves them to oldtokens to
 * start a new pass. Lookups search the current list, and removal walks into sub-tokens and clears
 * both lists. select and groupTogether gather the tokens inside a shape into a Group.
 */
package inria.paperoles.grammar;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Vector;

public class SymbolTable
{

  Vector<Token> oldtokens;
  Vector<Token> tokens;

  public SymbolTable()
  {
    tokens = new Vector<Token>();
    oldtokens = new Vector<Token>();
  }

  public SymbolTable(SymbolTable table){
    tokens = new Vector<Token>();
    // Shares the same oldtokens list object with the source table, so renewing either table adds
    // to both histories.
    oldtokens = table.oldtokens;
  }

  public void addToken(Token token)
  {
    tokens.add(token);
    token.setSymbolTable(this);
  }

  public Token getAssociatedToken(Token token)
  {
    Token t;
    // Searches newest first, so the most recently added partner wins.
    for (int i = tokens.size() - 1; i >= 0; i--)
      {
	t = tokens.elementAt(i);
	if (token.isPairWith(t))
	  return t;
      }
    return null;
  }

  public void renew()
  {
    oldtokens.addAll(tokens);
    tokens.removeAllElements();
  }

  public Collection<Token> getTokens(){
    return tokens;
  }

  public Collection<Token> getOldTokens(){
    return oldtokens;
  }

  /**
   * Removes from both lists and recurses into sub-tokens; a null sub-token collection ends the
   * recursion.
   */
  public void removeToken(Token token)
  {
    tokens.remove(token);
    oldtokens.remove(token);

    Collection<Token> subtokens = token.getSubTokens();
    
    if (subtokens==null)
      return;
    
    for (Token subtoken : subtokens)
      removeToken(subtoken);
    return;
  }

  public Collection<Token> select(Token token, Shape shape)
  {
    Vector<Token> selected = new Vector<Token>();
    for (int i = 0; i <  tokens.size(); i++)
      {
	Token t = tokens.elementAt(i);
	if (t.gcanvas == token.gcanvas && t != token)
	  {
	    if (t instanceof ParenthesizedToken)
	      {
		Rectangle2D rect = shape.getBounds2D();
		// Adds a 4-unit margin on every side, so a 100 by 20 box becomes 108 by 28.
		rect.setRect(rect.getX() - 4, rect.getY() - 4, rect.getWidth() + 8, rect.getHeight() + 8);
		// A part mostly inside the grown box is taken on its own, and the whole parenthesized
		// token is marked for removal.
		if (((ParenthesizedToken) t).getLeft().isContainedIn(rect) >0.8)
		  {
		    t.setRemove();
		    selected.add(((ParenthesizedToken) t).getLeft());
		  }
		if (((ParenthesizedToken) t).getRight().isContainedIn(rect) >0.8)
		  {
		    t.setRemove();
		    selected.add(((ParenthesizedToken) t).getRight());
		  }
	      }
	    double r = t.isContainedIn(shape);
	    // A plain token needs a containment ratio of at least 0.5 and a selector needs 0.85, so a
	    // ratio of 0.6 selects a plain token but not a SelectorToken.
	    if (r >= 0.85 || (r >= 0.5 && !(t instanceof SelectorToken)))
	      {
		System.err.println(t + " contained in " + token);
		selected.add(t);
	      }
	  }
      }
    return selected;
  }

  public Group groupTogether(Collection<Token> stokens, SymbolTable table)
  {
    Group group = new Group();
    for (Token token : stokens)
      {
	// Tokens already removed are skipped, so a token listed twice is grouped only once.
	if (token.removed())
	  continue;
	Grouped grouped = new Grouped(token);
	group.addToken(grouped);
	grouped.setParent(group);
	table.removeToken(token);
	token.setRemove();
      }
    return group;
  }

  public String toString(){
    String str = new String("------------\n");
    for (Token token : tokens)
      str += token + "\n";
    return str;

  }

  public void clean()
  {
    tokens.clear();
    oldtokens.clear();
  }

  /**
   * Removes from the current list only, so oldtokens keeps these tokens. The parameter shadows the
   * field, hence this.tokens.
   */
  public void removeTokens(Vector<Token> tokens){

    for(Token token : tokens)
      if(this.tokens.remove(token)){
      }
  }
}
