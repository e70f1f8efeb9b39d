// Stand-in for Chartboost's delegate base class. The stand-in Chartboost calls none of it.
package com.chartboost.sdk;

public class ChartboostDelegate {
}
