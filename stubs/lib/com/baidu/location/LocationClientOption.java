// Stand-in for the Baidu Location SDK's LocationClientOption: the stand-in device has one mode, so
// the options carry nothing.
package com.baidu.location;

public class LocationClientOption {
}
