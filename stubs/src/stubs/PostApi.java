/*
 * Stand-in backend: posts, likes, comments, tags, notifications and follow requests.
 */
package stubs;

class PostApi {

    static void register(Backend b) {
    }
}
