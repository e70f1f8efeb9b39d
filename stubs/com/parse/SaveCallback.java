// Stand-in for the Parse push backend: told when a background save is done (null when it worked).
package com.parse;

public abstract class SaveCallback {
	public abstract void done(ParseException e);
}
