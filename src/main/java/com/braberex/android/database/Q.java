/*
 * Holds SQL keyword fragments as string constants without surrounding spaces, so code building a
 * query by concatenation must add its own separators.
 */
package com.braberex.android.database;

public class Q {

	public static final String SELECT="SELECT";
	
	public static final String SELECT_COUNT_FROM="SELECT COUNT(*) FROM";
	
	public static final String SELECT_STAR_FROM="SELECT * FROM";
	
	public static final String DELETE="DELETE";

	public static final String UPDATE="UPDATE";
	
	public static final String SET="SET";
	
	public static final String FROM="FROM";
	
	public static final String DELETE_FROM="DELETE FROM";
	
	public static final String WHERE="WHERE";
	
	public static final String ORDER_BY = "ORDER BY";
	
	public static final String LIMIT = "LIMIT";

	public static final String ASC="ASC";
	
	public static final String DESC="DESC";
	
	/**
	 * Inserts the table name as given with one space, e.g. "messages" gives "SELECT * FROM
	 * messages".
	 */
	public static String buildSelectStar(String table){
		return SELECT_STAR_FROM + " " + table;
	}
}
