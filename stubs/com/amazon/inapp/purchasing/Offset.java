// Stand-in for Amazon in-app purchasing v1: where a purchase updates request starts.
package com.amazon.inapp.purchasing;

public class Offset {
	public static final Offset BEGINNING = new Offset("BEGINNING");

	private final String name;

	private Offset(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
