/*
 * Layers a scrolling score container under popup marking menus in one fixed-size pane. The menu's
 * operations and output window are reached through the gesture browser.
 */
package inria.paperoles.ui;

import inria.paperoles.operations.Operation;
import inria.paperoles.ui.menus.JMarkingMenu;

import java.awt.Dimension;
import java.util.SortedMap;

import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;

public class InteractionSurface extends JLayeredPane {
    
    JScrollPane scoreContainer;
    GestureBrowser gbrowser;
    JMarkingMenu menu;
    
    public InteractionSurface(JScrollPane scoreContainer, GestureBrowser gbrowser)  {
        
        this.gbrowser = gbrowser;
        
        Dimension size = scoreContainer.getPreferredSize();
        
        this.scoreContainer = scoreContainer;
        // At construction the container and the pane are both sized to the container's preferred
        // size, and the pane's preferred, maximum and minimum sizes are fixed to it.
        scoreContainer.setBounds(0, 0, (int)size.getWidth(), (int)size.getHeight());
        add(scoreContainer, JLayeredPane.DEFAULT_LAYER);
        
        setBounds(0, 0, (int)size.getWidth(), (int)size.getHeight());
        setPreferredSize(size);
        setMaximumSize(size);
        setMinimumSize(size);
    }
    
    public void addMenu(JMarkingMenu menu)  {
        
        this.menu = menu;
        menu.setBounds();
        // Menus go on the popup layer, above the score at the default layer, with their nesting as
        // position within that layer.
        add(menu, JLayeredPane.POPUP_LAYER, menu.getNesting());
    }
    
    public SortedMap<String, Operation> getOperations() {
        return gbrowser.getOperationsList().getOperationsMap();
    }
    
    /**
     * Only the last menu passed to addMenu is kept, so this removes that one.
     */
    public void removeActiveMenu() {
        remove(menu);
    }
    
    public void update() {
        // Only a ScoreContainer can be updated; for any other scroll pane this does nothing.
        if(scoreContainer instanceof ScoreContainer) {
            ((ScoreContainer)scoreContainer).update();
            return;
        }
    }
    
    public void updateSize()  {
        
        // Refits the score container to the pane's current bounds, which may differ from the size
        // fixed at construction.
        scoreContainer.setBounds(0, 0, (int)getBounds().getWidth(), (int)getBounds().getHeight());
    }
    
    public OutputWindow getOutput()  {
        
        return gbrowser.outwindow;
    }
}
