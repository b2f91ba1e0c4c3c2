package fensanix;

import java.util.Hashtable;

/* Хранит расширения, зарегистрированные по их типу. */
public class DataStore
{
  private Hashtable extensions = new Hashtable();


  /**
   * Only PasswordType and ProfileNameExtension are stored; registering another of the same type
   * replaces the first.
   */
  public int register(TypedExtension extension)
  /* Returns 0 if the extension type is supported, 1 otherwise. */
  {
    if (extension instanceof PasswordType)
      this.extensions.put("com.lanlenix.core.controller.fensanix.PASSWORD_TYPE_EXTENSION", extension);
    else if (extension instanceof ProfileNameExtension)
      this.extensions.put("com.lanlenix.core.controller.fensanix.PROFILE_NAME_TYPE_EXTENSION", extension);
    else
      return 1;
    return 0;
  }
  
  public TypedExtension get(String id)
  {
    // Returns null for an id that was never registered.
    return ((TypedExtension)this.extensions.get(id));
  }
  
}
