/*
 * Declares an empty class whose only member is a public no-argument constructor.
 */
package com.landarel.model;

public class PaymentParamBuilder {

public PaymentParamBuilder() {
}

}
