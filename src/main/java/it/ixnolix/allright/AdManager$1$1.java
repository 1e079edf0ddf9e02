package it.ixnolix.allright;

/**
 * Task posted by the ad handler for message 3; its body is empty.
 */
class AdManager$1$1 implements Runnable {
    final AdManager$1 handler;

    AdManager$1$1(AdManager$1 handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
    }
}
