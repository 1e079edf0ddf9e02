package it.ixnolix.allright;

/**
 * Unchecked wrapper, so storage calls need no throws clause.
 */
public class SecurePreferencesSimple$SecurePreferencesException extends RuntimeException
{	
	private static final long	serialVersionUID	= 7223673773241856975L;
	
	public SecurePreferencesSimple$SecurePreferencesException(final Throwable e)
	{ 
		super(e);
	}
}
