package com.lorrarex.zeus.event;

/**
 * Has no fields; only the type matters.
 */
public class UserRecommendEvent {
}
