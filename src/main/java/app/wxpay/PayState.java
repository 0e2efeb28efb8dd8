/*
 * One static int, holding the same value for every reader and writer.
 */
package app.wxpay;

/**
 * The state of the last payment, shared across screens: 0 when none is pending. Set by whoever
 * handles the payment's answer.
 */
public class PayState {
    public static int status = 0;
}
