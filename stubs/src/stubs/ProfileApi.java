/*
 * Stand-in backend: profiles: follow, followers, uploads, profile tabs and search.
 */
package stubs;

class ProfileApi {

    static void register(Backend b) {
    }
}
