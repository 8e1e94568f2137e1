/*
 * ServerHelloPacketHandler acts only in HANDSHAKE_SENT, and it moves the state to ACCEPTED or
 * REJECTED.
 */
package su.fm.finemoji.client.network;

/**
 * Where the client is in the handshake with the server for the current connection.
 */
public enum HandshakeState {
    DISCONNECTED,
    HANDSHAKE_SENT,
    ACCEPTED,
    REJECTED
}
