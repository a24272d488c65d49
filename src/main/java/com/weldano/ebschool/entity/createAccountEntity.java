/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.weldano.ebschool.entity;

public class createAccountEntity {
}
