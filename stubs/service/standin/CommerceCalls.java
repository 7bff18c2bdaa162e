package standin;

/** The calls of one part of the app; each registers its answers here. */
class CommerceCalls {

    static void register(Methods m) {
    }
}
