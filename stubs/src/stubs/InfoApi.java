/*
 * Stand-in backend: navigation, information pages, the store of operator packages (billing: answers unpaid) and the picture gallery search.
 */
package stubs;

class InfoApi {

    static void register(Backend b) {
    }
}
