package com.bradeza.app.network;

/**
 * Runnable that calls onCancel2 on its listener. listener must be set before run is called.
 */
class NetworkTask$Listener$3
  implements Runnable
{
  NetworkTask.Listener listener;
  
  @Override
  public void run()
  {
    listener.onCancel2();
  }
}
