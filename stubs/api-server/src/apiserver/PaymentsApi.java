// Part of the backend stand-in (see ApiServer): the routes of one area of the API.
package apiserver;

class PaymentsApi {
    static void register(ApiServer api) {
    }
}
