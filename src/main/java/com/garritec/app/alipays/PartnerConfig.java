/*
 * Empty public class with no fields or methods.
 */
package com.garritec.app.alipays;

public class PartnerConfig {
}
