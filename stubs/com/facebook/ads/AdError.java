// Stand-in for the Facebook ad service's error (the stand-in never reports one).
package com.facebook.ads;

public class AdError {
}
