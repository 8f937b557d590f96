/*
 * Pairs a gesture manipulation command with the list of arguments it is offered, as a holder whose
 * two fields are set once in the constructor.
 */
package inria.paperoles.customization;

import java.util.List;

/**
 * Links an argument to a command.
 */
public class CommandArgumentSet {
    GestureManipulationCommand command;
    List arguments;
    
    public CommandArgumentSet(GestureManipulationCommand command, List arguments) { 
	this.command = command;
	this.arguments = arguments;
    }

    public GestureManipulationCommand getCommand() {
	return command;
    }

    public List getArgument() {
	return arguments;
    }
}
