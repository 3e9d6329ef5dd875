// Stand-in for Amazon Publisher Services, which is not served here: a bid.
package com.amazon.device.ads;

public class DTBAdResponse {
}
