// Stand-in for AndEngine's OutOfCharactersException, thrown by Text.setText past the capacity.
package org.andengine.entity.text.exception;

public class OutOfCharactersException extends RuntimeException {
	public OutOfCharactersException(String message) { super(message); }
}
