// Stand-in for the Baidu map SDK's OverlayOptions: what BaiduMap.addOverlay takes (markers are the only kind).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Marker newOverlay();
}
