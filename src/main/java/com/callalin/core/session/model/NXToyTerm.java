package com.callalin.core.session.model;

/**
 * One term of service that a login carries.
 */
public class NXToyTerm {
}
