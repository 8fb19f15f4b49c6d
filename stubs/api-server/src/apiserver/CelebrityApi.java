// Part of the backend stand-in (see ApiServer): the routes of one area of the API.
package apiserver;

class CelebrityApi {
    static void register(ApiServer api) {
    }
}
