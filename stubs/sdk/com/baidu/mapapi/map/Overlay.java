/* Stand-in for the Baidu map SDK's Overlay: common type of the overlays a MapView holds (stubs/sdk). */
package com.baidu.mapapi.map;

public class Overlay {
}
