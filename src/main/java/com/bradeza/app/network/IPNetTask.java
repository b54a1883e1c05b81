/*
 * Reads the first line returned by a public IP lookup service and stores it as the session token
 * in the shared ClientState. The task's result carries only the completion status.
 */
package com.bradeza.app.network;

import com.bradeza.app.ClientState;
import com.bradeza.app.Logging;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/** Contacts checkip.amazonaws.com to retrieve the user's public IP. */
public class IPNetTask extends NetworkTask {
  @Override
  protected void execute(ClientState currentState, Result result) throws IOException {
    URL ipUrl = new URL("https://checkip.amazonaws.com");
    BufferedReader in = new BufferedReader(new InputStreamReader((FirebasePerfUrlConnection.openStream(ipUrl))));
    String ipAddr;
    try {
      ipAddr = in.readLine();
    } finally {
      in.close();
    }

    // readLine returns null for an empty body; in that case the session token is left unchanged.
    if( ipAddr != null ) {
      Logging.logInfo("My Ip is "+ipAddr);
      // This writes to ClientState.getInstance(), not to the currentState passed in.
      ClientState.getInstance().setSessionToken(ipAddr);
    } else {
      Logging.logInfo("Cannot get my Ip"+ipAddr);
    }
  }

  @Override
  protected NetworkTask.Result createResult() {
    // Its output goes into ClientState; the result carries only the status.
    return new NetworkTask.Result(describe());
  }
}
