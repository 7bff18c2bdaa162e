package standin;

/** The calls of one part of the app; each registers its answers here. */
class ConnectCalls {

    static void register(Methods m) {
    }
}
