// Part of the backend stand-in (see ApiServer): the routes of one area of the API.
package apiserver;

class ChallengesApi {
    static void register(ApiServer api) {
    }
}
