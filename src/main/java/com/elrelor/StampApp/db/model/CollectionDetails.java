/*
 * Serializable model that holds only an int id field.
 */
package com.elrelor.StampApp.db.model;

import java.io.Serializable;

public class CollectionDetails implements Serializable{
	
	public int id;
}
