package geo;

/** A location request handed to LocationApi.request; no caller reads a field of it yet. */
public class LocationRequest {
}
