// Stand-in for the Baidu Map SDK search, which no registry serves: it answers through the listener on the main thread and finds nothing.
package com.baidu.mapapi.search.route;

public class PlanNode {
	public final String city;
	public final String place;

	private PlanNode(String city, String place) {
		this.city = city;
		this.place = place;
	}

	public static PlanNode withCityNameAndPlaceName(String city, String place) {
		return new PlanNode(city, place);
	}
}
