// Stand-in for the outside ad SDK's splash eye ad (the ad SDK itself is not part of this project).
// The stand-in splash has none: its dismiss passes null.
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}
