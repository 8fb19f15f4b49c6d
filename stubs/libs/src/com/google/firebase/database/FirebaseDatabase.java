// Stand-in for firebase-database (not served here): the type alone, which the app only declares.
package com.google.firebase.database;

public abstract class FirebaseDatabase {
}
