/*
 * Unchecked exception that carries only a detail message.
 */
package app.account;

class BrokerException extends RuntimeException {
    public BrokerException(String detailMessage) {
        super(detailMessage);
    }
}
