// Stand-in for the Facebook SDK's Graph object (no response here carries one).
package com.facebook.model;

public interface GraphObject {
	Object getProperty(String propertyName);
}
