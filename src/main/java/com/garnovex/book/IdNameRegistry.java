/*
 * Process-wide map from integer ids to names, created on the first getInstance call; each accessor
 * is synchronized on the instance and recreates the map when it is null.
 */
package com.garnovex.book;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class IdNameRegistry {
	private static final Logger log = LoggerFactory.getLogger();
	
	private static IdNameRegistry instance;
	private Map nameById;
	
	private IdNameRegistry() {
		nameById = new HashMap();
	}
	
	public static IdNameRegistry getInstance() {
		if (instance == null) {
			instance = new IdNameRegistry();
		}
		return instance;
	}
	
	/**
	 * Returns -1 for a null or empty name. The containsValue check is case-sensitive while the
	 * scan uses equalsIgnoreCase, so "abc" finds nothing when only "ABC" is stored. With several
	 * matches, the first in HashMap iteration order wins.
	 */
	public final synchronized Integer findIdByName(String name) {
		Integer value = -1;
		if (name == null || name.length() <= 0) { return value; }
		if (nameById == null) {
			nameById = new HashMap();
			return value;
		}
		if (!nameById.containsValue(name)) { return value; }
	    Iterator it = nameById.keySet().iterator();
	    while (it.hasNext()) {
	    	Integer key = (Integer)it.next();
	    	String curname = (String) nameById.get(key);
	    	if (curname != null && curname.length() > 0) {
	    		if (curname.equalsIgnoreCase(name)) { return key; }
	    	}
	    }
		return value;
	}
	
	public final synchronized String getName(int id) {
		if (nameById == null) {
			nameById = new HashMap();
		}
		
		return (String)nameById.get(id);
	}
	
	public final synchronized void removeName(Integer itemKey) {
		if (nameById == null) {
			nameById = new HashMap();
		}
		
		if (nameById.containsKey(itemKey)) {
			nameById.remove(itemKey);
		}
	}
	
	public final synchronized void putName(Integer itemKey, String item) {
		if (nameById == null) {
			nameById = new HashMap();
		}
		
		log.error("add item: " + item);
		nameById.put(itemKey, item);
	}
}
