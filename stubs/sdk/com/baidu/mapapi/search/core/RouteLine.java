// Stand-in for the Baidu Map SDK search, which no registry serves: it answers through the listener on the main thread and finds nothing.
package com.baidu.mapapi.search.core;

public class RouteLine {
}
