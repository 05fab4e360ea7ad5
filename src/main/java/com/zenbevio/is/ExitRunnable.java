/*
 * A Runnable that, when run, ends the process with exit status zero.
 */
package com.zenbevio.is;

final class ExitRunnable implements Runnable {
  @Override
  public void run() {
    System.exit(0);
  }
}
