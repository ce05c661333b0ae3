// Stand-in for the facility-management web service, for tests and the start command.
package stubserver;

class SpaceActions {
    static void register(StubServer s) { }
}
