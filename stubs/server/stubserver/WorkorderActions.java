// Stand-in for the facility-management web service, for tests and the start command.
package stubserver;

class WorkorderActions {
    static void register(StubServer s) { }
}
