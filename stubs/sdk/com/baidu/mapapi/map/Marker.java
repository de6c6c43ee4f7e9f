// Stand-in for the Baidu Map SDK, which no registry serves: holds what it is given and draws nothing.
package com.baidu.mapapi.map;

public class Marker {
}
