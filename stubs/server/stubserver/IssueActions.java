// Stand-in for the facility-management web service, for tests and the start command.
package stubserver;

class IssueActions {
    static void register(StubServer s) { }
}
