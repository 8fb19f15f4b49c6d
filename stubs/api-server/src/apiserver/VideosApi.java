// Part of the backend stand-in (see ApiServer): the routes of one area of the API.
package apiserver;

class VideosApi {
    static void register(ApiServer api) {
    }
}
