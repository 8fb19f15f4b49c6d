// Part of the backend stand-in (see ApiServer): the routes of one area of the API.
package apiserver;

class AccountsApi {
    static void register(ApiServer api) {
    }
}
