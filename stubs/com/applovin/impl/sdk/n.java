// Stand-in for AppLovin's (MAX SDK) SDK instance, only handed on by ActionClickListener case 0.
package com.applovin.impl.sdk;

public class n {
}
