// Part of the backend stand-in (see ApiServer): the routes of one area of the API.
package apiserver;

class MusicApi {
    static void register(ApiServer api) {
    }
}
