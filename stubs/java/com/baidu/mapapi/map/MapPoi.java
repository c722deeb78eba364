// Stand-in for the Baidu map SDK's MapPoi: the stand-in map draws no points of interest, so none is ever tapped.
package com.baidu.mapapi.map;

public final class MapPoi {

	private MapPoi() {
	}
}
