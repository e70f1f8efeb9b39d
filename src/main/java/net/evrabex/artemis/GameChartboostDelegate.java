package net.evrabex.artemis;

import com.chartboost.sdk.ChartboostDelegate;

/**
 * Delegate MobiActivity hands to Chartboost; it keeps the delegate's default answers.
 */
class GameChartboostDelegate extends ChartboostDelegate {
}
