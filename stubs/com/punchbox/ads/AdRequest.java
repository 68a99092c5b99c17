/*
 * Stand-in for the punchbox (chukong) ad SDK's ad request: carries nothing.
 */
package com.punchbox.ads;

public class AdRequest {
}
