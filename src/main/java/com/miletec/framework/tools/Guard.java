package com.miletec.framework.tools;

/**
 * Provides access to help methods used to check state and arguments.
 */
public final class Guard {
	
	/**
	 * Checks if expression is true and if not throws an IllegalStateException
	 * exception with provided message.
	 * 
	 * @param expression Expression to check.
	 * @param errorMessage Message in the exception which should be
	 * 		thrown if expression will result in false.
	 */
	public static void check(boolean expression, String errorMessage) {
		if (!expression)
			throw new IllegalStateException(errorMessage);
	}
	
	/**
	 * Checks if argument is not equals to null and if not throws an 
     * IllegalArgumentException exception with provided message.
	 * 
	 * @param argument The object to be checked for null.
	 * @param parameterName Name of the object to throw as part of message
	 * 		in the thrown exception.
	 */
	public static void nonNullArgument(Object argument, String parameterName) {
		if (null == argument)
			throw new IllegalArgumentException(String.format(
					"'%s' must be non-null reference", parameterName));
	}
	
	/**
	 * Checks if argument value is negative and if so throws an 
     * IllegalArgumentException exception with provided message.
     * 
	 * @param value The value to be checked.
	 * @param parameterName Name of the object to throw as part of message
	 * 		in the thrown exception.
	 */
	public static void nonNegativeArgument(int value, String parameterName) {
		if (0 > value)
			throw new IllegalArgumentException(String
					.format("'%s' must be non-negative", parameterName));
	}
	
	/**
	 * Checks if argument value is negative and if so throws an 
     * IllegalArgumentException exception with provided message.
     * 
	 * @param value The value to be checked.
	 * @param parameterName Name of the object to throw as part of message
	 * 		in the thrown exception.
	 */
	public static void nonNegativeArgument(float value, String parameterName) {
		if (0 > value)
			throw new IllegalArgumentException(String
					.format("'%s' must be non-negative", parameterName));
	}
	
	/**
	 * Throws an IllegalStateException exception with provided message.
	 * 
	 * @param errorMessage Message which will be placed into exception.
	 */
    public static void fail(String errorMessage) {
        throw new IllegalStateException(errorMessage);
    }
    
    // Does nothing in this build.
    public static void failInDebug(String errorMessage) {
    }
}
