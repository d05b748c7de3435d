/*
 * One-method callback that receives an integer event code and an optional message.
 */
package com.prisara.ad.listener;

/**
 * Ad events: the event code (e.g. 400011 reward, 400014 reward video closed) and its message, which may be null.
 */
public interface ITXAdListener {
    void onAdEvent(int status, String message);
}
