package app.util;

// The base object every stream request is built from.
public class ApiRequest {
}
