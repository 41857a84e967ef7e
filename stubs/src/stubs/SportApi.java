/*
 * Stand-in backend: live scores, the operator subscription (billing: answers unpaid), teams, films, campaigns, games and credit.
 */
package stubs;

class SportApi {

    static void register(Backend b) {
    }
}
